<h1>Stawki VAT</h1>
<c:if test="${param.bladUsuwania == 'dive'}"><p><b>Nie można usunąć stawki: jest w użyciu.</b></p></c:if>
<p><a href="${s}/stawkiVAT/dodawanie">Dodaj stawkę</a></p>
<table border="1">
	<tr><th>Nazwa</th><th>Wartość %</th><th>Nieaktywna</th><th>Konto Wn</th><th>Konto Ma</th><th></th></tr>
	<c:forEach items="${stawkiVAT}" var="stawkaVAT">
		<tr>
			<td>${stawkaVAT.nazwa}</td>
			<td>${stawkaVAT.wartosc}</td>
			<td>${stawkaVAT.nieaktywna ? 'tak' : 'nie'}</td>
			<td>${stawkaVAT.nrKontaWn}</td>
			<td>${stawkaVAT.nrKontaMa}</td>
			<td><a href="${s}/stawkiVAT/edycja?idStawkiVAT=${stawkaVAT.id}">Edytuj</a> | <a href="${s}/stawkiVAT/usuwanie?idStawkiVAT=${stawkaVAT.id}">Usuń</a></td>
		</tr>
	</c:forEach>
</table>
