<h1>Dokumenty zaliczek</h1>
<form:form modelAttribute="dokumentyZaliczek" action="${s}/dokumentyZaliczek">
	<form:errors path="" element="div"/>
	<table>
		<tr><td>Miesiąc</td><td><form:select path="miesiac"><form:option value="" label="-"/><form:options items="${rok.miesiace}" itemValue="id" itemLabel="nazwa"/></form:select> ${rok.numer} <form:errors path="miesiac"/></td></tr>
		<tr><td>Data dokumentu</td><td><form:input path="dataDokumentu"/> <form:errors path="dataDokumentu"/></td></tr>
		<tr><td>Data wprowadzenia</td><td><form:input path="dataWprowadzenia"/> <form:errors path="dataWprowadzenia"/></td></tr>
		<tr><td>Termin płatności</td><td><form:input path="terminPlatnosci"/> <form:errors path="terminPlatnosci"/></td></tr>
	</table>
	<input type="submit" value="Generuj"/>
</form:form>
<p><a href="${s}/dokumenty/lista">Dziennik dokumentów</a></p>
