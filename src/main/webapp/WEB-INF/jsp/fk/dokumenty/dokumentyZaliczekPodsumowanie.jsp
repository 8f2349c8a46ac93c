<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<h1>Wygenerowane dokumenty zaliczek</h1>
<table border="1">
	<tr><th>Numer</th><th>Klasa</th><th>Tytuł</th><th>Transakcji</th></tr>
	<c:forEach items="${dokumentyZaliczek.dokumenty}" var="d">
		<tr><td><a href="${s}/dokument${fn:substringAfter(d.klasaDokumentu.id, 'Dokument')}/${d.id}">${empty d.numer ? '(bez numeru)' : d.numer}</a></td>
			<td>${d.klasaDokumentu.nazwa}</td><td>${d.tytul}</td><td>${fn:length(d.transakcje)}</td></tr>
	</c:forEach>
</table>
<p><a href="${s}/dokumenty/lista">Dziennik dokumentów</a></p>
