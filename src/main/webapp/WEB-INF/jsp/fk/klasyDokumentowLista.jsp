<h1>Klasy dokumentów</h1>
<table border="1">
	<tr><th>Klasa</th><th>Nazwa</th><th>Autonumer</th><th>Autotytuł</th><th></th></tr>
	<c:forEach items="${klasyDokumentow}" var="klasaDokumentu">
		<tr>
			<td>${klasaDokumentu.id}</td>
			<td>${klasaDokumentu.nazwa}</td>
			<td><c:out value="${klasaDokumentu.autonumer}"/></td>
			<td><c:out value="${klasaDokumentu.autotytul}"/></td>
			<td><a href="${s}/klasyDokumentow/edycja?idKlasyDokumentu=${klasaDokumentu.id}">Edytuj</a></td>
		</tr>
	</c:forEach>
</table>
