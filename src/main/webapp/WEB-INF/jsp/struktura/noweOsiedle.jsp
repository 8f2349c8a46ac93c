<h1>Nowe osiedle</h1>
<p>W: <a href="${s}/${osiedle.obiektNadrzedny.clazz}/${osiedle.obiektNadrzedny.id}"><c:out value="${osiedle.obiektNadrzedny}"/></a></p>
<form:form modelAttribute="osiedle" action="${s}/noweOsiedle">
	<input type="hidden" name="idObiektuNadrzednego" value="${osiedle.obiektNadrzedny.id}"/>
	<form:errors path="*" element="div"/>
	<table>
		<tr><td>Nazwa</td><td><form:input path="nazwa" size="40"/> <form:errors path="nazwa"/></td></tr>
<%@ include file="adres.jspf" %>
	</table>
	<input type="submit" value="Dodaj"/>
</form:form>
