<h1>Uaktualnienie norm (rok ${rok.numer})</h1>
<form:form modelAttribute="uaktualnienieNorm" action="${s}/uaktualnienieNorm">
	<form:errors path="*" element="div"/>
	<table>
		<tr><td>Norma</td><td><form:select path="norma"><form:option value="" label=""/><form:options items="${normy}" itemValue="id" itemLabel="nazwa"/></form:select> <form:errors path="norma"/></td></tr>
		<tr><td>Od miesiąca</td><td><form:select path="miesiac"><form:option value="" label=""/><form:options items="${rok.miesiace}" itemValue="id" itemLabel="nazwa"/></form:select> <form:errors path="miesiac"/></td></tr>
		<tr><td>Instalacja</td><td><form:select path="instalacja"><form:option value="" label=""/><form:options items="${instalacje}" itemValue="id" itemLabel="nazwa"/></form:select> <form:errors path="instalacja"/></td></tr>
		<tr><td>Dzielnik (parametr)</td><td><form:select path="parametr"><form:option value="" label="liczba miesięcy"/><form:options items="${parametry}" itemValue="id" itemLabel="nazwa"/></form:select></td></tr>
		<tr><td>Precyzja</td><td><form:input path="precyzja" size="2"/> <form:errors path="precyzja"/></td></tr>
		<tr><td>Zużycie od</td><td><form:input path="dataOd"/> do <form:input path="dataDo"/> <form:errors path="dataOd"/> <form:errors path="dataDo"/></td></tr>
		<c:forEach items="${cechy}" var="cecha">
			<tr><td>Cecha ${cecha.nazwa}</td><td><form:select path="wartosciCechWgId[${cecha.id}]"><form:option value="" label="dowolnie"/><form:option value="true" label="tak"/><form:option value="false" label="nie"/></form:select></td></tr>
		</c:forEach>
	</table>
	<input type="submit" name="oblicz" value="Oblicz"/> <input type="submit" name="zapisz" value="Zapisz nowe wartości"/>
</form:form>
<table border="1">
	<tr><th>Lokal</th><th>Obecna wartość</th><th>Nowa wartość</th></tr>
	<c:forEach items="${uaktualnienieNorm.lokale}" var="lokal">
		<tr><td><a href="${s}/lokal/${lokal.id}/liczniki">${lokal.adres.ulica} ${lokal.adres.numerDomu}/${lokal.adres.numerLokalu}</a></td><td>${lokal.staraWartoscParametru.wartosc}</td><td>${lokal.nowaWartoscParametru.wartosc}</td></tr>
	</c:forEach>
</table>
