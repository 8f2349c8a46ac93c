<h1>Autotytuły</h1>
<p><a href="${s}/autotytuly/dodawanie">Dodaj autotytuł</a></p>
<table border="1">
	<tr><th>Wzorzec konta Wn</th><th>Wzorzec konta Ma</th><th>Szablon</th><th></th></tr>
	<c:forEach items="${autotytuly}" var="autotytul">
		<tr>
			<td><c:out value="${autotytul.wzorzecKontaWn}"/></td>
			<td><c:out value="${autotytul.wzorzecKontaMa}"/></td>
			<td><c:out value="${autotytul.szablon}"/></td>
			<td><a href="${s}/autotytuly/edycja?idAutotytulu=${autotytul.id}">Edytuj</a> | <a href="${s}/autotytuly/usuwanie?idAutotytulu=${autotytul.id}">Usuń</a></td>
		</tr>
	</c:forEach>
</table>
