<h1>Grupa składników rozliczenia</h1>
<form:form modelAttribute="definicjaGrupySkladnikowRozliczenia" action="${s}/definicjeGrupSkladnikowRozliczenia/${empty definicjaGrupySkladnikowRozliczenia.id ? 'dodawanie' : 'edycja'}">
	<form:errors path="*" element="div"/>
	<form:hidden path="id"/>
	<table>
		<tr><td>Nazwa</td><td><form:input path="nazwa"/> <form:errors path="nazwa"/></td></tr>
	</table>
	<input type="submit" value="Zapisz"/>
</form:form>
<p><a href="${s}/definicjeGrupSkladnikowRozliczenia/lista">Grupy składników rozliczenia</a></p>
