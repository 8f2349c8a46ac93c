<h1>Lata obrachunkowe</h1>
<p><a href="${s}/lata/dodawanie">Dodaj rok</a></p>
<table border="1">
	<tr><th>Rok</th><th>Zamknięty</th><th></th></tr>
	<c:forEach items="${lata}" var="rok">
		<tr>
			<td>${rok.numer}</td>
			<td>${rok.zamkniety ? 'tak' : 'nie'}</td>
			<td><a href="${s}/lata/wybor?idRoku=${rok.id}">Wybierz</a> | <a href="${s}/lata/edycja?idRoku=${rok.id}">Edytuj</a> | <a href="${s}/lata/usuwanie?idRoku=${rok.id}">Usuń</a></td>
		</tr>
	</c:forEach>
</table>
