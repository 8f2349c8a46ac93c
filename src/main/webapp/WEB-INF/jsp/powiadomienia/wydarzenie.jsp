<h1>${empty wydarzenie.id ? 'Nowe wydarzenie' : 'Wydarzenie'}</h1>
<form:form modelAttribute="wydarzenie" action="${s}${empty wydarzenie.id ? '/noweWydarzenie' : '/wydarzenia/' += wydarzenie.id}">
	<form:errors path="*" element="div"/>
	<table>
		<tr><td>Data</td><td><form:input path="data"/> <form:errors path="data"/></td></tr>
		<tr><td>Tytuł</td><td><form:input path="tytul" size="60"/> <form:errors path="tytul"/></td></tr>
		<tr><td>Opis</td><td><form:textarea path="opis" rows="5" cols="60"/> <form:errors path="opis"/></td></tr>
	</table>
	<input type="submit" value="Zapisz"/>
</form:form>
<p><a href="${s}/wydarzenia">Wydarzenia</a></p>
<c:if test="${not empty wydarzenie.id}"><form method="post" action="${s}/wydarzenia/${wydarzenie.id}?usun"><input type="submit" value="Usuń"/></form></c:if>
