<h1>Właściciele lokalu <c:out value="${lokal.adres.ulicaNumerDomuNumerLokalu}"/></h1>
<p><a href="${s}/lokal/${lokal.id}">Lokal</a></p>
<table>
	<tr><th>Od dnia</th><th>Właściciel</th></tr>
	<c:forEach items="${lokal.listaStron}" var="e">
		<tr><td><fmt:formatDate value="${e.key}" pattern="yyyy-MM-dd"/></td><td><c:if test="${not empty e.value}"><a href="${s}/strona/${e.value.id}"><c:out value="${e.value}"/></a></c:if><c:if test="${empty e.value}">(brak)</c:if></td></tr>
	</c:forEach>
</table>
<h2>Zmiana właściciela</h2>
<form:form modelAttribute="lokal" action="${s}/lokal/${lokal.id}/wlasciciele">
	<form:errors path="*" element="div"/>
	<table>
		<tr><td>Od dnia</td><td><form:input path="nowePrzypisanie.data" size="10"/> <form:errors path="nowePrzypisanie.data"/></td></tr>
		<tr><td>Właściciel</td><td><form:select path="nowePrzypisanie.idStrony"><form:option value="">(brak)</form:option><form:options items="${lokatorzy}" itemValue="id" itemLabel="podmiot.nazwa"/></form:select></td></tr>
	</table>
	<input type="submit" value="Zapisz"/>
</form:form>
