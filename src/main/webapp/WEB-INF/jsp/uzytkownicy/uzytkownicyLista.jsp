<h1>Użytkownicy</h1>
<p><a href="${s}/uzytkownicy/dodawanie">Dodaj użytkownika</a></p>
<table border="1">
	<tr><th>Nazwa</th><th>Login</th><th>Email</th><th>Role</th><th>Zablokowany</th><th></th></tr>
	<c:forEach items="${uzytkownicy}" var="u">
		<tr>
			<td><c:out value="${u.nazwa}"/></td>
			<td><c:out value="${u.login}"/></td>
			<td><c:out value="${u.email}"/></td>
			<td><c:forEach items="${u.role}" var="rola">${rola} </c:forEach></td>
			<td>${u.zablokowany ? 'tak' : 'nie'}</td>
			<td><a href="${s}/uzytkownicy/edycja?idUzytkownika=${u.id}">Edytuj</a>
				| <a href="${s}/uzytkownicy/zmianaHasla?idUzytkownika=${u.id}">Zmień hasło</a>
				| <a href="${s}/uprawnienia/uzytkownik?id=${u.id}">Uprawnienia</a>
				| <a href="${s}/uzytkownicy/usuwanie?idUzytkownika=${u.id}">Usuń</a></td>
		</tr>
	</c:forEach>
</table>
