<h1>Jednostka</h1>
<form:form modelAttribute="jednostka" action="${s}/jednostki/${empty jednostka.id ? 'dodawanie' : 'edycja'}">
	<form:errors path="*" element="div"/>
	<form:hidden path="id"/>
	<table>
		<tr><td>Symbol</td><td><form:input path="symbol"/> <form:errors path="symbol"/></td></tr>
		<tr><td>Nazwa</td><td><form:input path="nazwa"/> <form:errors path="nazwa"/></td></tr>
	</table>
	<input type="submit" value="Zapisz"/>
</form:form>
<p><a href="${s}/jednostki/lista">Jednostki</a></p>
