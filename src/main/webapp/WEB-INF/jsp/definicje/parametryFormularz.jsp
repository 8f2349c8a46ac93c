<h1>Parametr</h1>
<form:form modelAttribute="parametr" action="${s}/parametry/${empty parametr.id ? 'dodawanie' : 'edycja'}">
	<form:errors path="*" element="div"/>
	<form:hidden path="id"/>
	<table>
		<tr><td>Nazwa</td><td><form:input path="nazwa"/> <form:errors path="nazwa"/></td></tr>
		<tr><td>Opis</td><td><form:input path="opis"/> <form:errors path="opis"/></td></tr>
		<tr><td>Precyzja</td><td><form:input path="precyzja" size="5"/> <form:errors path="precyzja"/></td></tr>
		<tr><td>Jednostka</td><td><form:select path="jednostka"><c:forEach items="${jednostki}" var="j"><option value="${j.id}"${j.id == parametr.jednostka.id ? ' selected' : ''}><c:out value="${j.symbol}"/></option></c:forEach></form:select> <form:errors path="jednostka"/></td></tr>
		<tr><td>Maska</td><td><form:input path="maska"/> <form:errors path="maska"/></td></tr>
	</table>
	<input type="submit" value="Zapisz"/>
</form:form>
<p><a href="${s}/parametry/lista">Parametry</a></p>
