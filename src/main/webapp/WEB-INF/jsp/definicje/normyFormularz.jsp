<h1>Norma</h1>
<form:form modelAttribute="norma" action="${s}/normy/${empty norma.id ? 'dodawanie' : 'edycja'}">
	<form:errors path="*" element="div"/>
	<form:hidden path="id"/>
	<table>
		<tr><td>Nazwa</td><td><form:input path="nazwa"/> <form:errors path="nazwa"/></td></tr>
		<tr><td>Opis</td><td><form:input path="opis"/> <form:errors path="opis"/></td></tr>
		<tr><td>Precyzja</td><td><form:input path="precyzja" size="5"/> <form:errors path="precyzja"/></td></tr>
		<tr><td>Jednostka</td><td><form:select path="jednostka"><c:forEach items="${jednostki}" var="j"><option value="${j.id}"${j.id == norma.jednostka.id ? ' selected' : ''}><c:out value="${j.symbol}"/></option></c:forEach></form:select> <form:errors path="jednostka"/></td></tr>
	</table>
	<input type="submit" value="Zapisz"/>
</form:form>
<p><a href="${s}/normy/lista">Normy</a></p>
