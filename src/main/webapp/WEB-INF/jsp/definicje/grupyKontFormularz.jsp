<h1>Grupa kont</h1>
<form:form modelAttribute="grupaKont" action="${s}/grupyKont/${empty grupaKont.id ? 'dodawanie' : 'edycja'}">
	<form:errors path="*" element="div"/>
	<form:hidden path="id"/>
	<table>
		<tr><td>Numer</td><td><form:input path="numer"/> <form:errors path="numer"/></td></tr>
		<tr><td>Nazwa</td><td><form:input path="nazwa"/> <form:errors path="nazwa"/></td></tr>
	</table>
	<input type="submit" value="Zapisz"/>
</form:form>
<p><a href="${s}/grupyKont/lista">Grupy kont</a></p>
