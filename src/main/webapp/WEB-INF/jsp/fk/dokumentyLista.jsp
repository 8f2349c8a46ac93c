<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions"%>
<h1>Dziennik dokumentów</h1>
<p>Nowy dokument:
	<a href="${s}/dokumentPK/dodawanie">PK</a> |
	<a href="${s}/dokumentRACH/dodawanie">RACH</a> |
	<a href="${s}/dokumentFVAT/dodawanie">FVAT</a> |
	<a href="${s}/dokumentWB/dodawanie">WB</a> |
	<a href="${s}/dokumentNLO/dodawanie">NLO (odsetki)</a> |
	<a href="${s}/dokumentNLR/dodawanie">NLR (rozliczenia)</a> |
	<a href="${s}/dokumentyZaliczek">Dokumenty zaliczek</a> |
	<a href="${s}/dokumentPK/przeksiegowanie">Przeksięgowanie</a> |
	<c:choose>
		<c:when test="${empty dokumentBO}"><a href="${s}/dokumentBO/dodawanie">Bilans otwarcia</a></c:when>
		<c:otherwise><a href="${s}/dokumentBO/${dokumentBO.id}">Bilans otwarcia</a></c:otherwise>
	</c:choose>
</p>
<form:form modelAttribute="dokument" action="${s}/dokumenty/lista" method="get">
	<form:errors path="*" element="div"/>
	Numer <form:input path="numer" size="10"/>
	Tytuł <form:input path="tytul" size="20"/>
	Klasa <form:select path="klasaDokumentu"><form:option value="" label="wszystkie"/><form:options items="${klasyDokumentow}" itemValue="id" itemLabel="nazwa"/></form:select>
	Data wprowadzenia <form:input path="dataWprowadzenia" size="10"/>
	od <form:input path="dataWprowadzeniaOd" size="10"/>
	do <form:input path="dataWprowadzeniaDo" size="10"/>
	<input type="submit" value="Filtruj"/>
</form:form>
<table border="1">
	<tr><th>Numer</th><th>Klasa</th><th>Data dokumentu</th><th>Data wprowadzenia</th><th>Miesiąc</th><th>Tytuł</th><th></th></tr>
	<c:forEach items="${dokumenty}" var="d">
		<c:set var="k" value="${fn:substringAfter(d.klasaDokumentu.id, 'Dokument')}"/>
		<tr>
			<td><a href="${s}/dokument${k}/${d.id}">${empty d.numer ? '(bez numeru)' : d.numer}</a></td>
			<td>${d.klasaDokumentu.nazwa}</td>
			<td><fmt:formatDate value="${d.dataDokumentu}" pattern="yyyy-MM-dd"/></td>
			<td><fmt:formatDate value="${d.dataWprowadzenia}" pattern="yyyy-MM-dd"/></td>
			<td>${d.miesiac.nazwa}</td>
			<td>${d.tytul}</td>
			<td><a href="${s}/wydruki/dokument${k}/${d.id}?format=pdf">Drukuj</a>
				<a href="${s}/dokumenty/usuwanie?idDokumentu=${d.id}">Usuń</a></td>
		</tr>
	</c:forEach>
</table>
