<h1>O programie</h1>
<table>
	<tr><td>Nazwa</td><td>${attributes[IMPLEMENTATION_TITLE]}</td></tr>
	<tr><td>Wersja</td><td>${attributes[IMPLEMENTATION_VERSION]}</td></tr>
	<tr><td>Data kompilacji</td><td>${attributes[IMPLEMENTATION_BUILD_DATE]}</td></tr>
</table>
