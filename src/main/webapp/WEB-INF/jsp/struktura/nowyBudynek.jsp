<h1>Nowy budynek</h1>
<p>W: <a href="${s}/${budynek.obiektNadrzedny.clazz}/${budynek.obiektNadrzedny.id}"><c:out value="${budynek.obiektNadrzedny}"/></a></p>
<form:form modelAttribute="budynek" action="${s}/nowyBudynek">
	<input type="hidden" name="idObiektuNadrzednego" value="${budynek.obiektNadrzedny.id}"/>
	<form:errors path="*" element="div"/>
	<table>
		<tr><td>Nazwa</td><td><form:input path="nazwa" size="40"/> <form:errors path="nazwa"/></td></tr>
		<tr><td>Liczba pięter</td><td><form:input path="liczbaPieter" size="3"/> <form:errors path="liczbaPieter"/></td></tr>
		<tr><td>Liczba kondygnacji</td><td><form:input path="liczbaKondygnacji" size="3"/> <form:errors path="liczbaKondygnacji"/></td></tr>
<%@ include file="adres.jspf" %>
	</table>
	<input type="submit" value="Dodaj"/>
</form:form>
