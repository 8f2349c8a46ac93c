<h1>Lokal <c:out value="${lokal.adres.ulicaNumerDomuNumerLokalu}"/></h1>
<c:set var="obiekt" value="${lokal}"/>
<%@ include file="obiekt.jspf" %>
<h2>Dane lokalu</h2>
<form:form modelAttribute="lokal" action="${s}/lokal/${lokal.id}">
	<form:errors path="*" element="div"/>
	<table>
<%@ include file="adres.jspf" %>
	</table>
	<input type="submit" value="Zapisz"/>
</form:form>
