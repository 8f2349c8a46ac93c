<h1>Instalacje</h1>
<c:if test="${param.bladUsuwania == 'dive'}"><p>Nie można usunąć: pozycja jest w użyciu.</p></c:if>
<table>
	<tr><th>Symbol</th><th>Nazwa</th><th>Precyzja</th><th></th></tr>
	<c:forEach items="${instalacje}" var="x">
		<tr><td>${x.symbol}</td><td>${x.nazwa}</td><td>${x.precyzja}</td><td><a href="${s}/instalacje/edycja?idInstalacji=${x.id}">Edytuj</a> <a href="${s}/instalacje/usuwanie?idInstalacji=${x.id}">Usuń</a></td></tr>
	</c:forEach>
</table>
<p><a href="${s}/instalacje/dodawanie">Dodaj</a></p>
