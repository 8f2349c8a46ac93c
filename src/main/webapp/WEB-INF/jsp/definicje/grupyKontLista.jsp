<h1>Grupy kont</h1>
<c:if test="${param.bladUsuwania == 'dive'}"><p>Nie można usunąć: pozycja jest w użyciu.</p></c:if>
<table>
	<tr><th>Numer</th><th>Nazwa</th><th></th></tr>
	<c:forEach items="${grupyKont}" var="x">
		<tr><td>${x.numer}</td><td>${x.nazwa}</td><td><a href="${s}/grupyKont/edycja?idGrupyKont=${x.id}">Edytuj</a> <a href="${s}/grupyKont/usuwanie?idGrupyKont=${x.id}">Usuń</a></td></tr>
	</c:forEach>
</table>
<p><a href="${s}/grupyKont/dodawanie">Dodaj</a></p>
