<h1>Naliczenie rozliczeń</h1>
<form:form modelAttribute="dokument" action="${s}/dokumentNLR/dodawanie">
	<form:errors path="" element="div"/>
	<table>
		<tr><td>Miesiąc</td><td><form:select path="miesiac" items="${rok.miesiace}" itemValue="id" itemLabel="nazwa"/> ${rok.numer}</td></tr>
		<tr><td>Numer</td><td><form:input path="numer"/> <form:checkbox path="autonumer" label="automatyczny"/> <form:errors path="numer"/></td></tr>
		<tr><td>Tytuł</td><td><form:input path="tytul" size="60"/> <form:checkbox path="autotytul" label="automatyczny"/> <form:errors path="tytul"/></td></tr>
		<tr><td>Data dokumentu</td><td><form:input path="dataDokumentu"/> <form:errors path="dataDokumentu"/></td></tr>
		<tr><td>Data wprowadzenia</td><td><form:input path="dataWprowadzenia"/> <form:errors path="dataWprowadzenia"/></td></tr>
		<tr><td>Termin płatności</td><td><form:input path="terminPlatnosci"/> <form:errors path="terminPlatnosci"/></td></tr>
		<tr><td>Uwagi</td><td><form:textarea path="uwagi" rows="2" cols="60"/></td></tr>
	</table>
	<input type="submit" value="Generuj"/>
</form:form>
<p><a href="${s}/dokumenty/lista">Dziennik dokumentów</a></p>
