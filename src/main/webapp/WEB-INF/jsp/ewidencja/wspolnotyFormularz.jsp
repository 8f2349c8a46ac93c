<h1>${empty wspolnota.id ? 'Nowa wspólnota' : 'Wspólnota'} <c:out value="${wspolnota.nazwa}"/></h1>
<form:form modelAttribute="wspolnota" action="${s}/wspolnoty/${empty wspolnota.id ? 'dodawanie' : 'edycja'}">
	<form:errors path="*" element="div"/>
	<table>
		<tr><td>Nazwa</td><td><form:input path="nazwa" size="40"/> <form:errors path="nazwa"/></td></tr>
		<tr><td>Ulica</td><td><form:input path="adres.ulica"/> <form:errors path="adres.ulica"/></td></tr>
		<tr><td>Numer domu / lokalu</td><td><form:input path="adres.numerDomu" size="5"/> / <form:input path="adres.numerLokalu" size="5"/></td></tr>
		<tr><td>Kod, poczta</td><td><form:input path="adres.pocztaKod" size="6"/> <form:input path="adres.pocztaMiejscowosc"/> <form:errors path="adres.pocztaKod"/> <form:errors path="adres.pocztaMiejscowosc"/></td></tr>
		<tr><td>Miejscowość</td><td><form:input path="adres.miejscowosc"/> <form:errors path="adres.miejscowosc"/></td></tr>
		<tr><td>Numery działek ewidencyjnych</td><td><form:input path="numeryDzialekEwidencyjnych"/></td></tr>
		<tr><td>Numer księgi wieczystej</td><td><form:input path="numerKsiegiWieczystej"/></td></tr>
		<tr><td>NIP</td><td><form:input path="nip.numer"/> <form:errors path="nip"/></td></tr>
		<tr><td>REGON</td><td><form:input path="regon.numer"/> <form:errors path="regon"/></td></tr>
		<tr><td>Rachunek bankowy</td><td><form:input path="nrb.numer" size="40"/> <form:errors path="nrb"/></td></tr>
		<tr><td>Dzień naliczeń</td><td><form:input path="dzienNaliczen" size="3"/> <form:errors path="dzienNaliczen"/></td></tr>
		<tr><td>Konto Wn odsetek</td><td><form:input path="nrKontaWnOdsetek"/> <form:checkbox path="uzupelniajNrKontaWnOdsetek"/> uzupełniaj</td></tr>
		<tr><td>Konto Ma odsetek</td><td><form:input path="nrKontaMaOdsetek"/> <form:checkbox path="uzupelniajNrKontaMaOdsetek"/> uzupełniaj</td></tr>
		<tr><td>Konto FK banku</td><td><form:input path="nrKontaFKBanku"/></td></tr>
		<tr><td>Rejestr VAT sprzedaży</td><td><form:select path="rejestrVATSprzedazy"><form:option value=""/><form:options items="${rejestryVAT}" itemValue="id" itemLabel="symbol"/></form:select></td></tr>
	</table>
	<input type="submit" value="Zapisz"/>
</form:form>
<c:if test="${not empty wspolnota.id}">
	<h2>Normy</h2>
	<ul><c:forEach items="${normy}" var="n"><li><c:out value="${n.nazwa}"/></li></c:forEach></ul>
	<h2>Ceny</h2>
	<ul><c:forEach items="${ceny}" var="n"><li><c:out value="${n.nazwa}"/></li></c:forEach></ul>
</c:if>
<p><a href="${s}/wspolnoty/lista">Wspólnoty</a></p>
