<h1>Nowy użytkownik</h1>
<form:form modelAttribute="uzytkownik" action="${s}/uzytkownicy/dodawanie">
	<form:errors path="*" element="div"/>
	<table>
		<tr><td>Nazwa</td><td><form:input path="nazwa"/> <form:errors path="nazwa"/></td></tr>
		<tr><td>Email</td><td><form:input path="email"/> <form:errors path="email"/></td></tr>
		<tr><td>Login</td><td><form:input path="login"/> <form:errors path="login"/></td></tr>
		<tr><td>Hasło</td><td><form:password path="haslo"/> <form:errors path="haslo"/></td></tr>
		<tr><td>Powtórz hasło</td><td><form:password path="haslo2"/> <form:errors path="haslo2"/></td></tr>
		<tr><td>Zablokowany</td><td><form:checkbox path="zablokowany"/></td></tr>
		<tr><td>Rekordów na stronie</td><td><form:input path="liczbaRekordowNaStronie" size="4"/> <form:errors path="liczbaRekordowNaStronie"/></td></tr>
	</table>
	<input type="submit" value="Zapisz"/>
</form:form>
<p><a href="${s}/uzytkownicy/lista">Użytkownicy</a></p>
