<h1>Grupy składników zaliczki</h1>
<c:if test="${param.bladUsuwania == 'dive'}"><p>Nie można usunąć: pozycja jest w użyciu.</p></c:if>
<table>
	<tr><th>Nazwa</th><th></th></tr>
	<c:forEach items="${definicjeGrupSkladnikowZaliczki}" var="x">
		<tr><td>${x.nazwa}</td><td><a href="${s}/definicjeGrupSkladnikowZaliczki/edycja?idDefinicjiGrupySkladnikowZaliczki=${x.id}">Edytuj</a> <a href="${s}/definicjeGrupSkladnikowZaliczki/usuwanie?idDefinicjiGrupySkladnikowZaliczki=${x.id}">Usuń</a></td></tr>
	</c:forEach>
</table>
<p><a href="${s}/definicjeGrupSkladnikowZaliczki/dodawanie">Dodaj</a></p>
