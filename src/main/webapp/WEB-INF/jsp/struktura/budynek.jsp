<h1><c:out value="${budynek.nazwa}"/></h1>
<c:set var="obiekt" value="${budynek}"/>
<%@ include file="obiekt.jspf" %>
<h2>Dane budynku</h2>
<form:form modelAttribute="budynek" action="${s}/budynek/${budynek.id}">
	<form:errors path="*" element="div"/>
	<table>
		<tr><td>Nazwa</td><td><form:input path="nazwa" size="40"/> <form:errors path="nazwa"/></td></tr>
		<tr><td>Liczba pięter</td><td><form:input path="liczbaPieter" size="3"/> <form:errors path="liczbaPieter"/></td></tr>
		<tr><td>Liczba kondygnacji</td><td><form:input path="liczbaKondygnacji" size="3"/> <form:errors path="liczbaKondygnacji"/></td></tr>
<%@ include file="adres.jspf" %>
	</table>
	<input type="submit" value="Zapisz"/>
</form:form>
