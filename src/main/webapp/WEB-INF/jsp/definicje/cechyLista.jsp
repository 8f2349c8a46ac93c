<h1>Cechy</h1>
<c:if test="${param.bladUsuwania == 'dive'}"><p>Nie można usunąć: pozycja jest w użyciu.</p></c:if>
<table>
	<tr><th>Nazwa</th><th>Opis</th><th></th></tr>
	<c:forEach items="${cechy}" var="x">
		<tr><td>${x.nazwa}</td><td>${x.opis}</td><td><a href="${s}/cechy/edycja?idCechy=${x.id}">Edytuj</a> <a href="${s}/cechy/usuwanie?idCechy=${x.id}">Usuń</a></td></tr>
	</c:forEach>
</table>
<p><a href="${s}/cechy/dodawanie">Dodaj</a></p>
