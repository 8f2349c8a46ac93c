<h1>Stawka VAT</h1>
<form:form modelAttribute="stawkaVAT" action="${s}/stawkiVAT/${empty stawkaVAT.id ? 'dodawanie' : 'edycja'}">
	<form:hidden path="id"/>
	<form:errors path="*" element="div"/>
	<table>
		<tr><td>Nazwa</td><td><form:input path="nazwa"/> <form:errors path="nazwa"/></td></tr>
		<tr><td>Wartość %</td><td><form:input path="wartosc" size="6"/> <form:errors path="wartosc"/></td></tr>
		<tr><td>Nieaktywna</td><td><form:checkbox path="nieaktywna"/></td></tr>
		<tr><td>Konto Wn</td><td><form:input path="nrKontaWn"/></td></tr>
		<tr><td>Konto Ma</td><td><form:input path="nrKontaMa"/></td></tr>
	</table>
	<input type="submit" value="Zapisz"/>
</form:form>
<p><a href="${s}/stawkiVAT/lista">Stawki VAT</a></p>
