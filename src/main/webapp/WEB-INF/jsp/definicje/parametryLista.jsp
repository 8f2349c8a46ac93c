<h1>Parametry</h1>
<c:if test="${param.bladUsuwania == 'dive'}"><p>Nie można usunąć: pozycja jest w użyciu.</p></c:if>
<table>
	<tr><th>Nazwa</th><th>Opis</th><th>Precyzja</th><th>Jednostka</th><th>Maska</th><th></th></tr>
	<c:forEach items="${parametry}" var="x">
		<tr><td>${x.nazwa}</td><td>${x.opis}</td><td>${x.precyzja}</td><td>${x.jednostka.symbol}</td><td>${x.maska}</td><td><a href="${s}/parametry/edycja?idParametru=${x.id}">Edytuj</a> <a href="${s}/parametry/usuwanie?idParametru=${x.id}">Usuń</a></td></tr>
	</c:forEach>
</table>
<p><a href="${s}/parametry/dodawanie">Dodaj</a></p>
