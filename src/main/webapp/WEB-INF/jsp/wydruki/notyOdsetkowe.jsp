<h1>Noty odsetkowe</h1>
<c:if test="${param.blad == 'brakPozycji'}"><p>Wybrane naliczenie odsetek nie ma pozycji.</p></c:if>
<form method="post" action="${s}/wydruki/notyOdsetkowe">
	<p>Naliczenie odsetek: <select name="idDokumentu">
		<c:forEach items="${dokumenty}" var="dokument">
			<option value="${dokument.id}" ${dokument.id == param.idDokumentu ? 'selected' : ''}>${dokument.numer} <fmt:formatDate value="${dokument.dataDokumentu}" pattern="yyyy-MM-dd"/> ${dokument.tytul}</option>
		</c:forEach>
	</select></p>
	<%@ include file="format.jspf" %>
</form>
