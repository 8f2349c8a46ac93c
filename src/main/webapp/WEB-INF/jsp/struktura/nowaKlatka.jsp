<h1>Nowa klatka</h1>
<p>W: <a href="${s}/${klatka.obiektNadrzedny.clazz}/${klatka.obiektNadrzedny.id}"><c:out value="${klatka.obiektNadrzedny}"/></a></p>
<form:form modelAttribute="klatka" action="${s}/nowaKlatka">
	<input type="hidden" name="idObiektuNadrzednego" value="${klatka.obiektNadrzedny.id}"/>
	<form:errors path="*" element="div"/>
	<table>
		<tr><td>Numer klatki</td><td><form:input path="numer" size="5"/> <form:errors path="numer"/> <form:errors path="nazwa"/></td></tr>
<%@ include file="adres.jspf" %>
	</table>
	<input type="submit" value="Dodaj"/>
</form:form>
