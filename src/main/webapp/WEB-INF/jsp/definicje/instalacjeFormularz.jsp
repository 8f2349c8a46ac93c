<h1>Instalacja</h1>
<form:form modelAttribute="instalacja" action="${s}/instalacje/${empty instalacja.id ? 'dodawanie' : 'edycja'}">
	<form:errors path="*" element="div"/>
	<form:hidden path="id"/>
	<table>
		<tr><td>Symbol</td><td><form:input path="symbol"/> <form:errors path="symbol"/></td></tr>
		<tr><td>Nazwa</td><td><form:input path="nazwa"/> <form:errors path="nazwa"/></td></tr>
		<tr><td>Precyzja</td><td><form:input path="precyzja" size="5"/> <form:errors path="precyzja"/></td></tr>
	</table>
	<input type="submit" value="Zapisz"/>
</form:form>
<p><a href="${s}/instalacje/lista">Instalacje</a></p>
