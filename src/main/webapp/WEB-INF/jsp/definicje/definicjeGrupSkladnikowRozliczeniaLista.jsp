<h1>Grupy składników rozliczenia</h1>
<c:if test="${param.bladUsuwania == 'dive'}"><p>Nie można usunąć: pozycja jest w użyciu.</p></c:if>
<table>
	<tr><th>Nazwa</th><th></th></tr>
	<c:forEach items="${definicjeGrupSkladnikowRozliczenia}" var="x">
		<tr><td>${x.nazwa}</td><td><a href="${s}/definicjeGrupSkladnikowRozliczenia/edycja?idDefinicjiGrupySkladnikowRozliczenia=${x.id}">Edytuj</a> <a href="${s}/definicjeGrupSkladnikowRozliczenia/usuwanie?idDefinicjiGrupySkladnikowRozliczenia=${x.id}">Usuń</a></td></tr>
	</c:forEach>
</table>
<p><a href="${s}/definicjeGrupSkladnikowRozliczenia/dodawanie">Dodaj</a></p>
