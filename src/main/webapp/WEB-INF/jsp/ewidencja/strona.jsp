<c:set var="grupa" value="${strona.podmiot.grupa}"/>
<h1>${empty strona.id ? 'Nowa strona' : 'Strona'}: ${grupa.nazwa} <c:out value="${strona.podmiot.nazwa}"/></h1>
<c:if test="${not empty strona.id}">
	<p><c:forEach items="${strony}" var="x" varStatus="st">
		<c:if test="${x.id == strona.id}">
			<c:if test="${!st.first}"><a href="${s}/strona/${strony[st.index - 1].id}">&lt; Poprzednia</a></c:if>
			<c:if test="${!st.last}"><a href="${s}/strona/${strony[st.index + 1].id}">Następna &gt;</a></c:if>
		</c:if>
	</c:forEach></p>
	<c:if test="${strona.podmiot.wymaganaZmianaHasla}"><p>Lokator nie ma skrzynki pocztowej: wpisz nowe hasło, aby ją utworzyć.</p></c:if>
</c:if>
<c:set var="akcja" value="${s}/nowaStrona"/>
<c:if test="${not empty strona.id}"><c:set var="akcja" value="${s}/strona/${strona.id}"/></c:if>
<form:form modelAttribute="strona" action="${akcja}">
	<form:errors path="*" element="div"/>
	<table>
		<tr><td>Nazwa</td><td><form:input path="podmiot.nazwa" size="40"/> <form:errors path="podmiot.nazwa"/></td></tr>
		<tr><td>Numer</td><td><form:input path="podmiot.numer" size="8"/> <form:errors path="podmiot.numer"/></td></tr>
		<tr><td>Ulica</td><td><form:input path="podmiot.adres.ulica"/> <form:errors path="podmiot.adres.ulica"/></td></tr>
		<tr><td>Numer domu / lokalu</td><td><form:input path="podmiot.adres.numerDomu" size="5"/> / <form:input path="podmiot.adres.numerLokalu" size="5"/></td></tr>
		<tr><td>Kod, poczta</td><td><form:input path="podmiot.adres.pocztaKod" size="6"/> <form:input path="podmiot.adres.pocztaMiejscowosc"/> <form:errors path="podmiot.adres.pocztaKod"/> <form:errors path="podmiot.adres.pocztaMiejscowosc"/></td></tr>
		<tr><td>Miejscowość</td><td><form:input path="podmiot.adres.miejscowosc"/> <form:errors path="podmiot.adres.miejscowosc"/></td></tr>
		<tr><td>Telefon</td><td><form:input path="podmiot.telefon.numer"/></td></tr>
		<tr><td>NIP</td><td><form:input path="podmiot.nip.numer"/> <form:errors path="podmiot.nip"/></td></tr>
		<tr><td>REGON</td><td><form:input path="podmiot.regon.numer"/> <form:errors path="podmiot.regon"/></td></tr>
		<tr><td>Email</td><td><form:input path="podmiot.email"/> <form:errors path="podmiot.email"/></td></tr>
		<tr><td>Login</td><td><form:input path="podmiot.login"/> <form:errors path="podmiot.login"/></td></tr>
		<tr><td>Nowe hasło</td><td><form:password path="podmiot.noweHaslo"/> <form:errors path="podmiot.noweHaslo"/></td></tr>
		<tr><td>Zablokowany</td><td><form:checkbox path="podmiot.zablokowany"/></td></tr>
		<tr><td>Dokument naliczeń</td><td><form:select path="klasaDokumentuNaliczen"><form:option value=""/><form:options items="${klasyDokumentowNaliczen}" itemValue="id" itemLabel="nazwa"/></form:select></td></tr>
	</table>
	<input type="submit" value="Zapisz"/>
</form:form>
<p><c:if test="${not empty strona.id}"><a href="${s}/raporty/kartoteka/${strona.id}/pdf">Kartoteka księgowa</a> | <a href="${s}/strona/${strona.id}?usun">Usuń stronę</a> | </c:if>
	<a href="${s}/strony/${grupa}">${grupa.nazwa}</a></p>
