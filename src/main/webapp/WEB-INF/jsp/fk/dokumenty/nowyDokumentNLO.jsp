<h1>Naliczenie odsetek</h1>
<form:form modelAttribute="dokument" action="${s}/dokumentNLO/dodawanie">
	<form:errors path="" element="div"/>
	<table>
		<tr><td>Okres od</td><td><form:input path="dataOd"/> <form:errors path="dataOd"/></td></tr>
		<tr><td>Okres do</td><td><form:input path="dataDoMinus1"/> <form:errors path="dataDo"/></td></tr>
		<tr><td>Termin płatności</td><td><form:input path="terminPlatnosci"/> <form:errors path="terminPlatnosci"/></td></tr>
		<tr><td>Minimalna kwota należności</td><td><form:input path="minimalnaKwotaNaleznosci"/> <form:errors path="minimalnaKwotaNaleznosci"/></td></tr>
		<tr><td>Minimalna kwota odsetek</td><td><form:input path="minimalnaKwotaOdsetek"/> <form:errors path="minimalnaKwotaOdsetek"/></td></tr>
		<tr><td>Numer</td><td><form:input path="numer"/> <form:checkbox path="autonumer" label="automatyczny"/> <form:errors path="numer"/></td></tr>
		<tr><td>Tytuł</td><td><form:input path="tytul" size="60"/> <form:checkbox path="autotytul" label="automatyczny"/> <form:errors path="tytul"/></td></tr>
		<tr><td>Data dokumentu</td><td><form:input path="dataDokumentu"/> <form:errors path="dataDokumentu"/></td></tr>
		<tr><td>Data wprowadzenia</td><td><form:input path="dataWprowadzenia"/> <form:errors path="dataWprowadzenia"/></td></tr>
		<tr><td>Miesiąc</td><td><form:select path="miesiac" items="${rok.miesiace}" itemValue="id" itemLabel="nazwa"/> ${rok.numer}</td></tr>
		<tr><td>Uwagi</td><td><form:textarea path="uwagi" rows="2" cols="60"/></td></tr>
	</table>
	<input type="submit" name="nalicz" value="Nalicz odsetki"/>
</form:form>
<p><a href="${s}/dokumenty/lista">Dziennik dokumentów</a></p>
