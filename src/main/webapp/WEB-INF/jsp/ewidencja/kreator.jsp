<c:set var="nadrzedny" value="${kreator.lokal.obiektNadrzedny}"/>
<%-- A plain select: form:select would look the options up through the editor's DAO, whose transaction
	flushes the new unit (already among the parent's children) into the database while this page renders. --%>
<h1>Kreator lokalu</h1>
<p>Obiekt nadrzędny: <a href="${s}/${nadrzedny.clazz}/${nadrzedny.id}"><c:out value="${nadrzedny.nazwa}"/></a></p>
<form:form modelAttribute="kreator" action="${s}/kreator">
	<form:errors path="*" element="div"/>
	<h2>Lokal</h2>
	<table>
		<tr><td>Ulica</td><td><form:input path="lokal.adres.ulica"/> <form:errors path="lokal.adres.ulica"/></td></tr>
		<tr><td>Numer domu / lokalu</td><td><form:input path="lokal.adres.numerDomu" size="5"/> / <form:input path="lokal.adres.numerLokalu" size="5"/>
			<form:errors path="lokal.adres.numerDomu"/> <form:errors path="lokal.adres.numerLokalu"/> <form:errors path="lokal.nazwa"/></td></tr>
		<tr><td>Kod, poczta</td><td><form:input path="lokal.adres.pocztaKod" size="6"/> <form:input path="lokal.adres.pocztaMiejscowosc"/> <form:errors path="lokal.adres.pocztaKod"/> <form:errors path="lokal.adres.pocztaMiejscowosc"/></td></tr>
		<tr><td>Miejscowość</td><td><form:input path="lokal.adres.miejscowosc"/> <form:errors path="lokal.adres.miejscowosc"/></td></tr>
	</table>
	<h2>Właściciel</h2>
	<table>
		<tr><td>Nazwa</td><td><form:input path="strona.podmiot.nazwa" size="40"/> <form:errors path="strona.podmiot.nazwa"/></td></tr>
		<tr><td>Numer</td><td><form:input path="strona.podmiot.numer" size="8"/> <form:errors path="strona.podmiot.numer"/></td></tr>
		<tr><td>Adres inny niż lokalu</td><td><form:checkbox path="odrebnyAdres"/></td></tr>
		<tr><td>Ulica</td><td><form:input path="strona.podmiot.adres.ulica"/> <form:errors path="strona.podmiot.adres.ulica"/></td></tr>
		<tr><td>Numer domu / lokalu</td><td><form:input path="strona.podmiot.adres.numerDomu" size="5"/> / <form:input path="strona.podmiot.adres.numerLokalu" size="5"/></td></tr>
		<tr><td>Kod, poczta</td><td><form:input path="strona.podmiot.adres.pocztaKod" size="6"/> <form:input path="strona.podmiot.adres.pocztaMiejscowosc"/> <form:errors path="strona.podmiot.adres.pocztaKod"/> <form:errors path="strona.podmiot.adres.pocztaMiejscowosc"/></td></tr>
		<tr><td>Miejscowość</td><td><form:input path="strona.podmiot.adres.miejscowosc"/> <form:errors path="strona.podmiot.adres.miejscowosc"/></td></tr>
		<tr><td>Telefon</td><td><form:input path="strona.podmiot.telefon.numer"/></td></tr>
		<tr><td>NIP</td><td><form:input path="strona.podmiot.nip.numer"/> <form:errors path="strona.podmiot.nip"/></td></tr>
		<tr><td>REGON</td><td><form:input path="strona.podmiot.regon.numer"/> <form:errors path="strona.podmiot.regon"/></td></tr>
		<tr><td>Email</td><td><form:input path="strona.podmiot.email"/> <form:errors path="strona.podmiot.email"/></td></tr>
		<tr><td>Login</td><td><form:input path="strona.podmiot.login"/> <form:errors path="strona.podmiot.login"/></td></tr>
		<tr><td>Hasło</td><td><form:password path="strona.podmiot.noweHaslo"/> <form:errors path="strona.podmiot.noweHaslo"/></td></tr>
		<tr><td>Dokument naliczeń</td><td><select name="strona.klasaDokumentuNaliczen"><option value=""></option>
			<c:forEach items="${klasyDokumentowNaliczen}" var="k"><option value="${k.id}" ${k.id == kreator.strona.klasaDokumentuNaliczen.id ? 'selected' : ''}><c:out value="${k.nazwa}"/></option></c:forEach></select></td></tr>
		<tr><td>Właściciel od</td><td><form:input path="przypisanie.data" size="10"/> <form:errors path="przypisanie.data"/></td></tr>
	</table>
	<h2>Cechy, parametry i powierzchnie</h2>
	<table>
		<c:forEach items="${kreator.wartosciCech}" var="w" varStatus="st">
			<tr><td><c:out value="${w.cecha.nazwa}"/></td><td><form:select path="wartosciCech[${st.index}].wartosc"><form:option value=""/><form:option value="true">tak</form:option><form:option value="false">nie</form:option></form:select></td></tr>
		</c:forEach>
		<c:forEach items="${kreator.wartosciParametrow}" var="w" varStatus="st">
			<tr><td><c:out value="${w.parametr.nazwa}"/></td><td><form:input path="wartosciParametrow[${st.index}].wartosc" size="10"/> <form:errors path="wartosciParametrow[${st.index}].wartosc"/></td></tr>
		</c:forEach>
		<c:forEach items="${kreator.wartosciPowierzchni}" var="w" varStatus="st">
			<tr><td><c:out value="${w.parametr.nazwa}"/></td><td><form:input path="wartosciPowierzchni[${st.index}].wartosc" size="10"/> <form:errors path="wartosciPowierzchni[${st.index}].wartosc"/></td></tr>
		</c:forEach>
	</table>
	<h2>Liczniki</h2>
	<table>
		<tr><th>Instalacja</th><th>Numer</th><th>Precyzja</th><th>Data odczytu</th><th>Stan</th></tr>
		<c:forEach items="${instalacje}" var="ins">
			<c:forEach begin="0" end="1" var="i">
				<c:set var="l" value="licznikiWgIdInstalacji[${ins.id}][${i}]"/>
				<tr>
					<td><c:out value="${ins.symbol}"/> <form:errors path="${l}.instalacja"/></td>
					<td><form:input path="${l}.numer" size="10"/> <form:errors path="${l}.numer"/></td>
					<td><form:input path="${l}.precyzja" size="2"/> <form:errors path="${l}.precyzja"/></td>
					<td><form:input path="${l}.odczyty[0].data" size="10"/> <form:errors path="${l}.odczyty[0].data"/></td>
					<td><form:input path="${l}.odczyty[0].stan" size="8"/> <form:errors path="${l}.odczyty[0].stan"/></td>
				</tr>
			</c:forEach>
		</c:forEach>
	</table>
	<input type="submit" value="Zapisz"/>
</form:form>
