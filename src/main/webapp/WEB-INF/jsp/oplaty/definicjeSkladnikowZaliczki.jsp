<h1>Składniki zaliczek</h1>
<p><a href="${s}/algorytmSkladnikaZaliczki">Dodaj składnik</a></p>
<table border="1">
	<tr><th>Nazwa</th><th>Grupa</th><th>Opis</th><th>Konto Wn</th><th>Konto Ma</th><th></th></tr>
	<c:forEach items="${definicjeSkladnikowZaliczki}" var="d">
		<tr>
			<td><a href="${s}/algorytmSkladnikaZaliczki?idDefinicjiSkladnikaZaliczki=${d.id}"><c:out value="${d.nazwa}"/></a></td>
			<td><c:out value="${d.definicjaGrupySkladnikowZaliczki.nazwa}"/></td>
			<td><c:out value="${d.opis}"/></td>
			<td><c:out value="${d.nrKontaWn}"/><c:if test="${d.uzupelniajNrKontaWn}">-strona</c:if></td>
			<td><c:out value="${d.nrKontaMa}"/><c:if test="${d.uzupelniajNrKontaMa}">-strona</c:if></td>
			<td><a href="${s}/definicjeSkladnikowZaliczki/usuwanie?idDefinicjiSkladnikaZaliczki=${d.id}">Usuń</a></td>
		</tr>
	</c:forEach>
</table>
