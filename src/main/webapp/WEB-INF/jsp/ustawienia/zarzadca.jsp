<h1>Dane zarządcy</h1>
<form:form modelAttribute="zarzadca" action="${s}/zarzadca">
	<form:errors path="*" element="div"/>
	<table>
		<tr><td>Nazwa skrócona</td><td><form:input path="nazwaSkrocona"/> <form:errors path="nazwaSkrocona"/></td></tr>
		<tr><td>Nazwa pełna</td><td><form:input path="nazwaPelna" size="60"/> <form:errors path="nazwaPelna"/></td></tr>
		<tr><td>Ulica</td><td><form:input path="adres.ulica"/> <form:errors path="adres.ulica"/></td></tr>
		<tr><td>Numer domu / lokalu</td><td><form:input path="adres.numerDomu" size="5"/> / <form:input path="adres.numerLokalu" size="5"/></td></tr>
		<tr><td>Kod, poczta</td><td><form:input path="adres.pocztaKod" size="6"/> <form:input path="adres.pocztaMiejscowosc"/> <form:errors path="adres.pocztaKod"/> <form:errors path="adres.pocztaMiejscowosc"/></td></tr>
		<tr><td>Miejscowość</td><td><form:input path="adres.miejscowosc"/> <form:errors path="adres.miejscowosc"/></td></tr>
		<tr><td>NIP</td><td><form:input path="nip.numer"/></td></tr>
		<tr><td>REGON</td><td><form:input path="regon.numer"/></td></tr>
		<c:forEach begin="1" end="4" var="i">
			<tr><td>Rachunek ${i}</td><td><form:input path="nrb${i}.numer" size="40"/></td></tr>
		</c:forEach>
		<c:forEach begin="1" end="4" var="i">
			<tr><td>Telefon ${i}</td><td><form:input path="telefon${i}.numer"/></td></tr>
		</c:forEach>
		<tr><td>Email</td><td><form:input path="email"/></td></tr>
		<tr><td>WWW</td><td><form:input path="www"/></td></tr>
		<tr><td>WWW wspólnot</td><td><form:input path="wwwWspolnotyPlus"/></td></tr>
		<tr><td>Numer klienta</td><td><form:input path="numer"/></td></tr>
		<tr><td>Login</td><td><form:input path="login"/></td></tr>
		<tr><td>Nowe hasło</td><td><form:password path="noweHaslo"/></td></tr>
	</table>
	<input type="submit" value="Zapisz"/>
</form:form>
