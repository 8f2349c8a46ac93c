<h1>Autonumery</h1>
<table>
	<tr><th>Klucz 1</th><th>Klucz 2</th><th>Wartość</th><th></th></tr>
	<c:forEach items="${autonumery}" var="x">
		<tr><td>${x.klucz1}</td><td>${x.klucz2}</td><td>${x.wartosc}</td><td><a href="${s}/autonumery/edycja?idAutonumeru=${x.id}">Edytuj</a> <a href="${s}/autonumery/usuwanie?idAutonumeru=${x.id}">Usuń</a></td></tr>
	</c:forEach>
</table>
<p><a href="${s}/autonumery/dodawanie">Dodaj</a></p>
