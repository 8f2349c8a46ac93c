<h1>Nowy lokal</h1>
<p>W: <a href="${s}/${lokal.obiektNadrzedny.clazz}/${lokal.obiektNadrzedny.id}"><c:out value="${lokal.obiektNadrzedny}"/></a></p>
<form:form modelAttribute="lokal" action="${s}/nowyLokal">
	<input type="hidden" name="idObiektuNadrzednego" value="${lokal.obiektNadrzedny.id}"/>
	<form:errors path="*" element="div"/>
	<table>
<%@ include file="adres.jspf" %>
	</table>
	<input type="submit" value="Dodaj"/>
</form:form>
