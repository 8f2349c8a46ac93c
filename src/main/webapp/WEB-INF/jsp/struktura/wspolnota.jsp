<h1>Wspólnota <c:out value="${wspolnota.nazwa}"/></h1>
<c:set var="obiekt" value="${wspolnota}"/>
<%@ include file="obiekt.jspf" %>
<h2>Dane wspólnoty</h2>
<form:form modelAttribute="wspolnota" action="${s}/wspolnota/${wspolnota.id}">
	<form:errors path="*" element="div"/>
	<table>
		<tr><td>Nazwa</td><td><form:input path="nazwa" size="40"/> <form:errors path="nazwa"/></td></tr>
<%@ include file="adres.jspf" %>
		<tr><td>Numery działek ewidencyjnych</td><td><form:input path="numeryDzialekEwidencyjnych"/></td></tr>
		<tr><td>Numer księgi wieczystej</td><td><form:input path="numerKsiegiWieczystej"/></td></tr>
		<tr><td>NIP</td><td><form:input path="nip.numer"/> <form:errors path="nip"/></td></tr>
		<tr><td>REGON</td><td><form:input path="regon.numer"/> <form:errors path="regon"/></td></tr>
		<tr><td>Rachunek bankowy</td><td><form:input path="nrb.numer" size="40"/> <form:errors path="nrb"/></td></tr>
		<tr><td>Dzień naliczeń</td><td><form:input path="dzienNaliczen" size="3"/> <form:errors path="dzienNaliczen"/></td></tr>
		<tr><td>Konto Wn odsetek</td><td><form:input path="nrKontaWnOdsetek"/> <form:checkbox path="uzupelniajNrKontaWnOdsetek"/> uzupełniaj</td></tr>
		<tr><td>Konto Ma odsetek</td><td><form:input path="nrKontaMaOdsetek"/> <form:checkbox path="uzupelniajNrKontaMaOdsetek"/> uzupełniaj</td></tr>
		<tr><td>Konto FK banku</td><td><form:input path="nrKontaFKBanku"/></td></tr>
		<tr><td>Rejestr VAT sprzedaży</td><td><form:select path="rejestrVATSprzedazy"><form:option value="">(brak)</form:option><form:options items="${rejestryVAT}" itemValue="id" itemLabel="symbol"/></form:select></td></tr>
	</table>
	<input type="submit" value="Zapisz"/>
</form:form>
