<h1>Wydarzenia</h1>
<p><a href="${s}/noweWydarzenie">Nowe wydarzenie</a></p>
<table border="1">
	<tr><th>Data</th><th>Tytuł</th><th>Opis</th><th>Dodał</th><th>Dodano</th></tr>
	<c:forEach items="${wydarzenia}" var="w">
		<tr><td><fmt:formatDate value="${w.data}" pattern="yyyy-MM-dd"/>${w.data lt dzis ? '' : ' *'}</td><td><a href="${s}/wydarzenia/${w.id}"><c:out value="${w.tytul}"/></a></td>
			<td><c:out value="${w.opis}"/></td><td><c:out value="${w.uzytkownik.nazwa}"/></td><td><fmt:formatDate value="${w.dataDodania}" pattern="yyyy-MM-dd"/></td></tr>
	</c:forEach>
</table>
<p>* wydarzenia od dziś (<fmt:formatDate value="${dzis}" pattern="yyyy-MM-dd"/>)</p>
