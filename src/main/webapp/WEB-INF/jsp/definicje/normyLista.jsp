<h1>Normy</h1>
<c:if test="${param.bladUsuwania == 'dive'}"><p>Nie można usunąć: pozycja jest w użyciu.</p></c:if>
<table>
	<tr><th>Nazwa</th><th>Opis</th><th>Precyzja</th><th>Jednostka</th><th></th></tr>
	<c:forEach items="${normy}" var="x">
		<tr><td>${x.nazwa}</td><td>${x.opis}</td><td>${x.precyzja}</td><td>${x.jednostka.symbol}</td><td><a href="${s}/normy/edycja?idNormy=${x.id}">Edytuj</a> <a href="${s}/normy/usuwanie?idNormy=${x.id}">Usuń</a></td></tr>
	</c:forEach>
</table>
<p><a href="${s}/normy/dodawanie">Dodaj</a></p>
