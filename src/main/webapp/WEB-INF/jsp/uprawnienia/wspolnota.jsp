<h1>Uprawnienia do wspólnoty <c:out value="${wspolnota.nazwa}"/></h1>
<form method="post" action="${s}/uprawnienia/wspolnota">
	<input type="hidden" name="id" value="${wspolnota.id}"/>
	<table border="1">
		<tr><th>Użytkownik</th><th>Tworzenie</th><th>Odczyt</th><th>Zapis</th><th>Usuwanie</th><th>Administracja</th></tr>
		<c:forEach items="${uzytkownicy}" var="x">
			<tr>
				<td><c:out value="${x.nazwa}"/> (<c:out value="${x.login}"/>)</td>
				<td><input type="checkbox" name="c" value="${x.login}" ${c.contains(x.login) ? 'checked' : ''}/></td>
				<td><input type="checkbox" name="r" value="${x.login}" ${r.contains(x.login) ? 'checked' : ''}/></td>
				<td><input type="checkbox" name="u" value="${x.login}" ${u.contains(x.login) ? 'checked' : ''}/></td>
				<td><input type="checkbox" name="d" value="${x.login}" ${d.contains(x.login) ? 'checked' : ''}/></td>
				<td><input type="checkbox" name="a" value="${x.login}" ${a.contains(x.login) ? 'checked' : ''}/></td>
			</tr>
		</c:forEach>
	</table>
	<input type="submit" value="Zapisz"/>
</form>
<p><a href="${s}/wspolnoty/lista">Wspólnoty</a> | <a href="${s}/uzytkownicy/lista">Użytkownicy</a></p>
