<h1>Rejestry VAT</h1>
<c:if test="${param.bladUsuwania == 'dive'}"><p>Nie można usunąć: pozycja jest w użyciu.</p></c:if>
<table>
	<tr><th>Symbol</th><th>Nazwa</th><th>Typ</th><th></th></tr>
	<c:forEach items="${rejestryVAT}" var="x">
		<tr><td>${x.symbol}</td><td>${x.nazwa}</td><td>${x.typ.nazwa}</td><td><a href="${s}/rejestryVAT/edycja?idRejestruVAT=${x.id}">Edytuj</a> <a href="${s}/rejestryVAT/usuwanie?idRejestruVAT=${x.id}">Usuń</a></td></tr>
	</c:forEach>
</table>
<p><a href="${s}/rejestryVAT/dodawanie">Dodaj</a></p>
