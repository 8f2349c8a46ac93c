<h1>Cecha</h1>
<form:form modelAttribute="cecha" action="${s}/cechy/${empty cecha.id ? 'dodawanie' : 'edycja'}">
	<form:errors path="*" element="div"/>
	<form:hidden path="id"/>
	<table>
		<tr><td>Nazwa</td><td><form:input path="nazwa"/> <form:errors path="nazwa"/></td></tr>
		<tr><td>Opis</td><td><form:input path="opis"/> <form:errors path="opis"/></td></tr>
	</table>
	<input type="submit" value="Zapisz"/>
</form:form>
<p><a href="${s}/cechy/lista">Cechy</a></p>
