<h1><c:out value="${osiedle.nazwa}"/></h1>
<c:set var="obiekt" value="${osiedle}"/>
<%@ include file="obiekt.jspf" %>
<h2>Dane osiedla</h2>
<form:form modelAttribute="osiedle" action="${s}/osiedle/${osiedle.id}">
	<form:errors path="*" element="div"/>
	<table>
		<tr><td>Nazwa</td><td><form:input path="nazwa" size="40"/> <form:errors path="nazwa"/></td></tr>
<%@ include file="adres.jspf" %>
	</table>
	<input type="submit" value="Zapisz"/>
</form:form>
