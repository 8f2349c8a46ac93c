<h1>Składniki rozliczeń</h1>
<p><a href="${s}/algorytmSkladnikaRozliczenia">Dodaj składnik</a></p>
<table border="1">
	<tr><th>Nazwa</th><th>Grupa</th><th>Rozliczana zaliczka</th><th>Opis</th><th>Konto Wn</th><th>Konto Ma</th><th>Konto kosztów</th><th></th></tr>
	<c:forEach items="${definicjeSkladnikowRozliczenia}" var="d">
		<tr>
			<td><a href="${s}/algorytmSkladnikaRozliczenia?idDefinicjiSkladnikaRozliczenia=${d.id}"><c:out value="${d.nazwa}"/></a></td>
			<td><c:out value="${d.definicjaGrupySkladnikowRozliczenia.nazwa}"/></td>
			<td><c:out value="${d.definicjaSkladnikaZaliczki.nazwa}"/></td>
			<td><c:out value="${d.opis}"/></td>
			<td><c:out value="${d.nrKontaWn}"/><c:if test="${d.uzupelniajNrKontaWn}">-strona</c:if></td>
			<td><c:out value="${d.nrKontaMa}"/><c:if test="${d.uzupelniajNrKontaMa}">-strona</c:if></td>
			<td><c:out value="${d.nrKontaKosztow}"/></td>
			<td><a href="${s}/definicjeSkladnikowRozliczenia/usuwanie?idDefinicjiSkladnikaRozliczenia=${d.id}">Usuń</a></td>
		</tr>
	</c:forEach>
</table>
