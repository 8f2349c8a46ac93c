<h1>Zaległości</h1>
<form:form modelAttribute="zaleglosci" action="${s}/raporty/zaleglosci">
	<form:errors path="*" element="div"/>
	<table>
		<tr><td>Od dnia</td><td><form:input path="dataOd"/> <form:errors path="dataOd"/></td></tr>
		<tr><td>Do dnia</td><td><form:input path="dataDo"/> <form:errors path="dataDo"/></td></tr>
		<tr><td>Mnożnik opłaty miesięcznej</td><td><form:input path="mnoznik"/> <form:errors path="mnoznik"/></td></tr>
		<tr><td>Kwota minimalna</td><td><form:input path="minimum"/> <form:errors path="minimum"/></td></tr>
	</table>
	<button name="format" value="pdf">PDF</button> <button name="format" value="html">HTML</button>
</form:form>
