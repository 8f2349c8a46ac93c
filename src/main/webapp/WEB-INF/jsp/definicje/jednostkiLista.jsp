<h1>Jednostki</h1>
<c:if test="${param.bladUsuwania == 'dive'}"><p>Nie można usunąć: pozycja jest w użyciu.</p></c:if>
<table>
	<tr><th>Symbol</th><th>Nazwa</th><th></th></tr>
	<c:forEach items="${jednostki}" var="x">
		<tr><td>${x.symbol}</td><td>${x.nazwa}</td><td><a href="${s}/jednostki/edycja?idJednostki=${x.id}">Edytuj</a> <a href="${s}/jednostki/usuwanie?idJednostki=${x.id}">Usuń</a></td></tr>
	</c:forEach>
</table>
<p><a href="${s}/jednostki/dodawanie">Dodaj</a></p>
