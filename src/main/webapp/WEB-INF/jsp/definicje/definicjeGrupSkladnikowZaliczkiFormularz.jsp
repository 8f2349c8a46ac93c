<h1>Grupa składników zaliczki</h1>
<form:form modelAttribute="definicjaGrupySkladnikowZaliczki" action="${s}/definicjeGrupSkladnikowZaliczki/${empty definicjaGrupySkladnikowZaliczki.id ? 'dodawanie' : 'edycja'}">
	<form:errors path="*" element="div"/>
	<form:hidden path="id"/>
	<table>
		<tr><td>Nazwa</td><td><form:input path="nazwa"/> <form:errors path="nazwa"/></td></tr>
	</table>
	<input type="submit" value="Zapisz"/>
</form:form>
<p><a href="${s}/definicjeGrupSkladnikowZaliczki/lista">Grupy składników zaliczki</a></p>
