<h1>Autonumer</h1>
<form:form modelAttribute="autonumer" action="${s}/autonumery/${empty autonumer.id ? 'dodawanie' : 'edycja'}">
	<form:errors path="*" element="div"/>
	<form:hidden path="id"/> <form:hidden path="version"/>
	<table>
		<tr><td>Klucz 1</td><td><form:input path="klucz1"/> <form:errors path="klucz1"/></td></tr>
		<tr><td>Klucz 2</td><td><form:input path="klucz2"/> <form:errors path="klucz2"/></td></tr>
		<tr><td>Wartość</td><td><form:input path="wartosc" size="5"/> <form:errors path="wartosc"/></td></tr>
	</table>
	<input type="submit" value="Zapisz"/>
</form:form>
<p><a href="${s}/autonumery/lista">Autonumery</a></p>
