<h1>Wspólnoty</h1>
<p><a href="${s}/wspolnoty/dodawanie">Dodaj wspólnotę</a> | <a href="${s}/wspolnoty/wybor?idWspolnoty=-1">Nie wybieraj żadnej</a></p>
<table border="1">
	<tr><th>Nazwa</th><th>Adres</th><th></th></tr>
	<c:forEach items="${wspolnoty}" var="w">
		<tr>
			<td><c:out value="${w.nazwa}"/></td>
			<td><c:out value="${w.adres.adres1Linia}"/></td>
			<td><a href="${s}/wspolnoty/wybor?idWspolnoty=${w.id}">Wybierz</a>
				| <a href="${s}/wspolnoty/edycja?idWspolnoty=${w.id}">Edytuj</a>
				| <a href="${s}/uprawnienia/wspolnota?id=${w.id}">Uprawnienia</a>
				| <a href="${s}/wspolnoty/usuwanie?idWspolnoty=${w.id}">Usuń</a></td>
		</tr>
	</c:forEach>
</table>
