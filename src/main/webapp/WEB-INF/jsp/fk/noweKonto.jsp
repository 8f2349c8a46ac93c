<h1>Nowe konto</h1>
<p>Zespół: ${konto.zespol.numer} ${konto.zespol.nazwa}<c:if test="${not empty konto.nadrzedne}">, konto nadrzędne: ${konto.nadrzedne.numer} ${konto.nadrzedne.nazwa}</c:if></p>
<form:form modelAttribute="konto" action="${s}/noweKonto">
	<form:errors path="*" element="div"/>
	<table>
		<tr><td>Numer</td><td><form:input path="numer"/> <form:errors path="numer"/></td></tr>
		<tr><td>Nazwa</td><td><form:input path="nazwa" size="50"/> <form:errors path="nazwa"/></td></tr>
		<tr><td>Typ</td><td><form:select path="typKonta"><form:options/></form:select></td></tr>
		<tr><td>Zablokowane</td><td><form:checkbox path="zablokowane"/></td></tr>
		<tr><td>Grupa stron</td><td><form:select path="grupa"><form:option value="">(brak)</form:option><form:options itemLabel="nazwa"/></form:select></td></tr>
	</table>
	<input type="submit" value="Dodaj"/>
</form:form>
<p><a href="${s}/planKont">Plan kont</a></p>
