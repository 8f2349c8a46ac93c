<h1>Rejestr VAT</h1>
<form:form modelAttribute="rejestrVAT" action="${s}/rejestryVAT/${empty rejestrVAT.id ? 'dodawanie' : 'edycja'}">
	<form:errors path="*" element="div"/>
	<form:hidden path="id"/>
	<table>
		<tr><td>Symbol</td><td><form:input path="symbol"/> <form:errors path="symbol"/></td></tr>
		<tr><td>Nazwa</td><td><form:input path="nazwa"/> <form:errors path="nazwa"/></td></tr>
		<tr><td>Typ</td><td><form:select path="typ"><form:option value="" label=""/><form:option value="KUPNO" label="kupno"/><form:option value="SPRZEDAZ" label="sprzedaż"/></form:select> <form:errors path="typ"/></td></tr>
	</table>
	<input type="submit" value="Zapisz"/>
</form:form>
<p><a href="${s}/rejestryVAT/lista">Rejestry VAT</a></p>
