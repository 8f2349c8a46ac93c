<h1>Plan kont ${planKont.rok.numer}</h1>
<c:forEach items="${grupyKont}" var="zespol">
	<h2>${zespol.numer} ${zespol.nazwa}</h2>
	<p><a href="${s}/noweKonto?idZespolu=${zespol.id}">Nowe konto w zespole</a></p>
	<table border="1">
		<tr><th>Numer</th><th>Nazwa</th><th>Typ</th><th>Grupa</th><th></th></tr>
		<c:forEach items="${planKont.kontaWgGrupKont[zespol]}" var="konto">
			<tr>
				<td><c:forEach begin="1" end="${konto.poziom}">&nbsp;&nbsp;</c:forEach><a href="${s}/konto/${konto.id}">${konto.numer}</a></td>
				<td>${konto.nazwa}<c:if test="${konto.zablokowane}"> (zablokowane)</c:if></td>
				<td>${konto.typKonta}</td>
				<td>${konto.grupa.nazwa}</td>
				<td><a href="${s}/konto/${konto.id}/historia">Historia</a> | <a href="${s}/noweKonto?idNadrzednego=${konto.id}">Dodaj podrzędne</a></td>
			</tr>
		</c:forEach>
	</table>
</c:forEach>
