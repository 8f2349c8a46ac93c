<h1>Klatka <c:out value="${klatka.numer}"/></h1>
<c:set var="obiekt" value="${klatka}"/>
<%@ include file="obiekt.jspf" %>
<h2>Dane klatki</h2>
<form:form modelAttribute="klatka" action="${s}/klatka/${klatka.id}">
	<form:errors path="*" element="div"/>
	<table>
		<tr><td>Numer klatki</td><td><form:input path="numer" size="5"/> <form:errors path="numer"/> <form:errors path="nazwa"/></td></tr>
<%@ include file="adres.jspf" %>
	</table>
	<input type="submit" value="Zapisz"/>
</form:form>
