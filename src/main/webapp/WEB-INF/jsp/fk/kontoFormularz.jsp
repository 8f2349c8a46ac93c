<h1>Konto ${konto.numer}</h1>
<c:if test="${not empty alert}"><p><b>${alert}</b></p></c:if>
<p>Zespół: ${konto.zespol.numer} ${konto.zespol.nazwa}<c:if test="${not empty konto.nadrzedne}">, konto nadrzędne: <a href="${s}/konto/${konto.nadrzedne.id}">${konto.nadrzedne.numer}</a></c:if></p>
<form:form modelAttribute="konto" action="${s}/konto/${konto.id}">
	<form:errors path="*" element="div"/>
	<table>
		<tr><td>Numer</td><td><form:input path="numer"/> <form:errors path="numer"/></td></tr>
		<tr><td>Nazwa</td><td><form:input path="nazwa" size="50"/> <form:errors path="nazwa"/></td></tr>
		<tr><td>Typ</td><td><form:select path="typKonta"><form:options/></form:select></td></tr>
		<tr><td>Zablokowane</td><td><form:checkbox path="zablokowane"/></td></tr>
		<tr><td>Grupa stron</td><td><form:select path="grupa"><form:option value="">(brak)</form:option><form:options itemLabel="nazwa"/></form:select></td></tr>
	</table>
	<input type="submit" value="Zapisz"/>
</form:form>
<h2>Konta podrzędne</h2>
<ul>
	<c:forEach items="${konto.podrzedneRosnaco}" var="podrzedne">
		<li><a href="${s}/konto/${podrzedne.id}">${podrzedne.numer}</a> ${podrzedne.nazwa}</li>
	</c:forEach>
</ul>
<p><a href="${s}/noweKonto?idNadrzednego=${konto.id}">Dodaj konto podrzędne</a> | <a href="${s}/konto/${konto.id}/historia">Historia</a>
	| <a href="${s}/konto/${konto.id}/odlaczOdGrupy">Odłącz od grupy</a> | <a href="${s}/konto/${konto.id}/usun">Usuń</a> | <a href="${s}/planKont">Plan kont</a></p>
